/*
 * Lists the call actions: ending, answering or declining a call, plus a default value.
 */
package com.e1c.mobile.videocalls;

public enum CallAction {
    eEndCall,
    eAnswerCall,
    eDeclineCall,
    eDefault
}
