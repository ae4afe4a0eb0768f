/*
 * Estimates a file's playing time in whole seconds by walking its AMR frames. It starts after the
 * 6-byte header and reads one header byte per frame. It looks up that frame's payload size and
 * jumps to the next frame, counting each frame as 20 ms.
 */
package com.calrilia.emotionkeyboard.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AmrFileUtils {

    public static int getAmrDuration(File file) throws IOException {
        long duration = -1;
        // Payload bytes per frame type index 0 to 15. Indexes 9 to 15 give 0, so such a frame
        // advances the position by only its 1 header byte.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    // The read fails once pos reaches the end exactly (pos == length), and the
                    // loop breaks here. A length-based estimate replaces the -1 start value before
                    // the frame time is added. If instead pos jumps past length, duration stays
                    // -1.
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // The frame type sits in bits 3 to 6 of the header byte. The mask keeps the index
                // in 0 to 15 even though the signed byte sign-extends on the shift. For example,
                // 0x3C gives index 7, so the next frame starts 31 + 1 = 32 bytes later.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration = duration + 20 * frameCount;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // For example, 100 frames in a 3206-byte file give (3200 / 650) + 2000 = 2004 ms. That is
        // returned as 2004 / 1000 + 1 = 3 seconds.
        return (int) (duration / 1000 + 1);
    }
}
