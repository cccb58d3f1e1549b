// Stand-in for SK planet's payment Response (com.skplanet.dev.guide.pdu): a store payment result.
// Nothing here makes one.
package com.skplanet.dev.guide.pdu;

public class Response {
}
