// Stand-in for the robot's SDK: told of a robot's replies and messages.
package com.valvitra.common;

import com.valvitra.common.internal.AsyncMessage;
import com.valvitra.common.internal.DeviceResponse;

public interface ResponseListener {
    void handleResponse(DeviceResponse response, Robot robot);

    void handleStringResponse(String stringResponse, Robot robot);

    void handleAsyncMessage(AsyncMessage asyncMessage, Robot robot);
}
