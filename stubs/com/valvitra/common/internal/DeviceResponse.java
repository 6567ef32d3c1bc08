// Stand-in for the robot's SDK: a robot's reply to a command.
package com.valvitra.common.internal;

public class DeviceResponse {
}
