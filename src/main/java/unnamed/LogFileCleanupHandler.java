/*
 * Reads a JSONObject from the message and deletes the main log file only when its boolean "result"
 * is true. A missing or non-boolean value throws, is caught and printed, and the file stays.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.billing.HandaIabActivity;

import org.json.JSONObject;

public final class LogFileCleanupHandler extends Handler
{
	public LogFileCleanupHandler()
	{
	}
	
	@Override
    public final void handleMessage(Message message)
    {
		JSONObject data = (JSONObject) message.obj;
				
        boolean result = false; 
		
		try {
			result = data.getBoolean("result");
            
            if (result)
            {
        		HandaIabActivity.deleteLogFile(HandaIabActivity.LOG_FILE_NAME);
            }
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
    }

}
