// Stand-in for the robot's SDK: a message the robot sends on its own.
package com.valvitra.common.internal;

public class AsyncMessage {
}
