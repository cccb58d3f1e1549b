// Stand-in for Baidu's statistics SDK SendStrategyEnum (com.baidu.mobstat): when logs would be sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
