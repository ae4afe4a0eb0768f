/*
 * Routes FFmpeg log messages to the app's error log, formatting each message into one line with
 * av_log_format_line before printing it.
 */
package com.priveria.video.player;

import com.tool.utils.LogUtil;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avutil;

public class AVLogCallback extends avutil.Callback_Pointer_int_String_Pointer {
	@Override
	public void call(Pointer ptr, int level, String fmt, Pointer vl) {
		LogUtil.e(getClass(), "////////////////////////////////////ffmpeg log//////////////////////////////////////////");
		byte[] line = new byte[1024];
        // av_log_format_line reads this flag and writes it back, so printPrefix carries over
        // whether the next line starts fresh.
        int[] prefix = {printPrefix ? 1 : 0};

        avutil.av_log_format_line(ptr, level, fmt, vl, line, line.length, prefix);
        printPrefix = prefix[0] != 0;
        LogUtil.e(getClass(), new String(line).trim());
	}
    private boolean printPrefix = true;
};
