// Stand-in for the robot's SDK: the robot says it has fallen asleep.
package com.valvitra.async;

import com.valvitra.common.internal.AsyncMessage;

public class SleepDidOccurMessage extends AsyncMessage {
}
