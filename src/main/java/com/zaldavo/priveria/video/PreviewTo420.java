/*
 * Converts a camera preview frame in NV21 or YV12 layout into the YUV 4:2:0 layout the encoder
 * expects, and can also rotate it by 180 degrees. createSwapObject reads the preview format, the
 * codec color format and the camera orientation once and returns one converter. Callers then pass
 * each frame through that converter's swapTo420p, with a source array and a destination array.
 * Except for the default converter, every converter writes the W*H luma bytes first and treats
 * chroma as W*H/4 samples per plane, so both arrays need at least W*H*3/2 bytes. No state is kept
 * between calls.
 */
package com.zaldavo.priveria.video;

import android.graphics.ImageFormat;

/**
 * 相机预览帧转换为编码器所需的 YUV420 格式
 */
public class PreviewTo420 {

    /**
     * One frame conversion: it reads the first array and fills the caller's second array for a
     * frame of the given width and height, and returns nothing.
     */
    public interface SwapTo420p {
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight);
    }

    /**
     * Chooses a converter from three inputs. The preview format must be YV12 or NV21. Codec color
     * format 0x13 selects a planar-output converter, while 0x14 and 0x15 both select the same
     * semi-planar UV converter. Only an orientation of exactly 90 selects the 180-degree variant.
     * For example, NV21 with 0x15 and orientation 270 gives NV21To420SP.
     */
    public SwapTo420p createSwapObject(PriveRiaLivingParameters4 livingParameters) {
        if (livingParameters.previewFormat == ImageFormat.YV12) {
            if (livingParameters.getMediaCodecColorFormat() == 0x13) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new YV12ToI420_180();
                } else {
                    return new YV12ToI420();
                }
            } else if (livingParameters.getMediaCodecColorFormat() == 0x15) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new YV12To420SP_180();
                } else {
                    return new YV12To420SP();
                }
            } else if (livingParameters.getMediaCodecColorFormat() == 0x14) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new YV12To420SP_180();
                } else {
                    return new YV12To420SP();
                }
            }

        } else if (livingParameters.previewFormat == ImageFormat.NV21) {
            if (livingParameters.getMediaCodecColorFormat() == 0x13) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new NV21To420P_180();
                } else {
                    return new NV21To420P();
                }
            } else if (livingParameters.getMediaCodecColorFormat() == 0x15) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new NV21To420SP_180();
                } else {
                    return new NV21To420SP();
                }
            } else if (livingParameters.getMediaCodecColorFormat() == 0x14) {
                if (livingParameters.cameraInfo.orientation == 90) {
                    return new NV21To420SP_180();
                } else {
                    return new NV21To420SP();
                }
            }
        }
        // Reached for any other preview format, and for any color format other than 0x13, 0x14 or
        // 0x15.
        return new DefaultSwap();
    }

    /**
     * Copies bytes unchanged and ignores width and height; it copies the destination's length, so
     * a shorter source makes arraycopy throw IndexOutOfBoundsException.
     */
    public class DefaultSwap implements SwapTo420p {

        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight) {
            System.arraycopy(nv21bytes, 0, yuv420spBytes, 0, yuv420spBytes.length);
        }
    }

    /**
     * Splits NV21's interleaved V,U pairs into a U plane followed by a V plane. For a 4x4 frame
     * there are 16 Y bytes and 4 chroma pairs at 16..23; pair 0 puts byte 17 (U) at output 16 and
     * byte 16 (V) at output 20.
     */
    public class NV21To420P implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420pBytes, int frameWidth, int frameHeight) {
            int yuvSourceStartIndex = frameWidth * frameHeight;
            // Chroma samples per plane; the integer division assumes W*H is a multiple of 4.
            int uvItems = yuvSourceStartIndex / 4;

            final int yuv420_u_startIndex = yuvSourceStartIndex;
            final int yuv420_v_startIndex = yuvSourceStartIndex + uvItems;

            // Y 原样复制，交替存储的 VU 拆分为 U 平面和 V 平面
            System.arraycopy(nv21bytes, 0, yuv420pBytes, 0, yuvSourceStartIndex);
            for (int i=0; i<uvItems; i++) {
                int nv21_uv_startIndex = yuvSourceStartIndex + i*2;
                yuv420pBytes[yuv420_u_startIndex + i] = nv21bytes[nv21_uv_startIndex+1];
                yuv420pBytes[yuv420_v_startIndex + i] = nv21bytes[nv21_uv_startIndex];
            }
        }
    }

    // NV21为YUV420SP的一种,Y = W*H;UV交替存储且UV顺序 V->U
    public class NV21To420SP implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight) {
            // Luma is copied first because the loop below only writes bytes from ySize onward.
            int ySIeze = frameWidth * frameHeight;
            int uvItems = ySIeze / 4;

            System.arraycopy(nv21bytes, 0, yuv420spBytes, 0, ySIeze);

            // For each pair, the source V at the even offset goes to the odd offset and U goes to
            // the even offset, which turns VU order into UV order.
            for (int i=0; i < uvItems; i++) {
                final int nv21_v_startIndex = ySIeze + i*2;
                final int nv21_u_startIndex = ySIeze + i*2 + 1;

                yuv420spBytes[nv21_v_startIndex] = nv21bytes[nv21_u_startIndex];
                yuv420spBytes[nv21_u_startIndex] = nv21bytes[nv21_v_startIndex];

            }
        }
    }

    public class YV12To420SP implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] yv12bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight) {

            final int ySize = frameWidth * frameHeight;
            final int uvItems = ySize / 4;

            // These names follow YV12's own plane order: V starts right after Y and U one
            // quarter-frame later, so U is read from ySize+uvItems.
            final int yuv420_u_startIndex = ySize+uvItems;
            final int yuv420_v_startIndex = ySize;

            // YV12 为 Y 平面后接 V 平面、U 平面；输出为 U、V 交替存储
            System.arraycopy(yv12bytes, 0, yuv420spBytes, 0, ySize);
            for (int i=0; i<uvItems; i++) {
                final int yuvSP_uv_startIndex = ySize + i*2;
                yuv420spBytes[yuvSP_uv_startIndex] = yv12bytes[yuv420_u_startIndex + i];
                yuv420spBytes[yuvSP_uv_startIndex+1] = yv12bytes[yuv420_v_startIndex + i];
            }
        }
    }

    public class YV12ToI420 implements SwapTo420p {

        @Override
        public void swapTo420p(byte[] yv12bytes, byte[] i420bytes, int frameWidth, int frameHeight) {
            final int ySize = frameWidth * frameHeight;
            final int uvItems = ySize / 4;

            // These offsets name I420's plane positions; each copy below reads the opposite
            // offset, because YV12 stores V where I420 stores U.
            final int yuv420_u_startIndex = ySize;
            final int yuv420_v_startIndex = ySize + uvItems;
            System.arraycopy(yv12bytes, 0, i420bytes, 0, ySize);

            // 交换 U、V 两个平面
            System.arraycopy(yv12bytes, yuv420_v_startIndex, i420bytes, yuv420_u_startIndex, uvItems);
            System.arraycopy(yv12bytes, yuv420_u_startIndex, i420bytes, yuv420_v_startIndex, uvItems);
        }
    }


    public class NV21To420P_180 implements SwapTo420p {

        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420pBytes, int frameWidth, int frameHeight) {
            int yuvSourceStartIndex = frameWidth * frameHeight;
            int uvItems = yuvSourceStartIndex / 4;

            final int yuv420_u_startIndex = yuvSourceStartIndex;
            final int yuv420_v_startIndex = yuvSourceStartIndex + uvItems;

            // For a 640x480 frame this is 307199, so output byte 0 takes the source's last luma
            // byte; reversing the whole luma run flips both row order and byte order within rows,
            // which is a 180-degree turn.
            int nv21_y_lastIndex = yuvSourceStartIndex-1;

            // Index of the last chroma byte, which is the U of the final VU pair; for a 4x4 frame
            // it is 16+8-1 = 23.
            int yuvLastIndex = yuvSourceStartIndex + uvItems*2 - 1;

            // 旋转180度：Y 倒序复制
            for (int i=0; i<yuvSourceStartIndex;i++){
                yuv420pBytes[i]=nv21bytes[nv21_y_lastIndex - i];
            }

            // VU 对从末尾倒序读取，拆分为 U 平面和 V 平面
            for (int i=0; i<uvItems; i++) {
                // Stepping back two bytes per sample walks the pairs from last to first, so output
                // sample i comes from pair uvItems-1-i: U at the odd index, V one byte before it.
                int nv21_uv_startIndex = yuvLastIndex - i*2;
                yuv420pBytes[yuv420_u_startIndex+i] = nv21bytes[nv21_uv_startIndex];
                yuv420pBytes[yuv420_v_startIndex+i] = nv21bytes[nv21_uv_startIndex-1];

            }
        }
    }



    public class YV12ToI420_180 implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420pBytes, int frameWidth, int frameHeight) {
            final int yuvSourceStartIndex = frameWidth * frameHeight;
            final int uvItems = yuvSourceStartIndex / 4;

            int yuv420p_v_startIndex = yuvSourceStartIndex+uvItems;

            int yv12_y_lastIndex = yuvSourceStartIndex-1;
            // Reads the source in YV12 order: the second chroma plane (U) ends at
            // ySize+2*uvItems-1 and the first (V) ends at ySize+uvItems-1; reading each backward
            // and writing U before V gives I420 order.
            int yv12_u_lastIndex = yuvSourceStartIndex+uvItems*2-1;
            int yv12_v_lastIndex = yuvSourceStartIndex+uvItems-1;


            // 旋转180度：Y 倒序复制
            for (int i=0; i<yuvSourceStartIndex;i++){
                yuv420pBytes[i]=nv21bytes[yv12_y_lastIndex - i];
            }

            // U、V 平面各自倒序复制，并按 I420 顺序排列
            for (int i=0; i<uvItems; i++) {
                yuv420pBytes[yuvSourceStartIndex+i]=nv21bytes[yv12_u_lastIndex-i];
                yuv420pBytes[yuv420p_v_startIndex+i]=nv21bytes[yv12_v_lastIndex-i];
            }
        }
    }

    // 旋转180度：整体倒序后 VU 顺序变为 UV
    public class NV21To420SP_180 implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] nv21bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight) {
            int ySIeze = frameWidth * frameHeight;
            // Here uvItems counts chroma bytes, not samples: W*H/4*2, which is 8 for a 4x4 frame.
            int uvItems = ySIeze / 4 * 2;

            int yuvLastIndex = ySIeze + uvItems - 1;
            int nv21_y_lastIndex = ySIeze - 1;

            for (int i=0; i< ySIeze; i++){
                yuv420spBytes[i]=nv21bytes[nv21_y_lastIndex - i];
            }
            // Reverses the whole chroma byte run, so V0 U0 V1 U1 becomes U1 V1 U0 V0. The loop
            // direction does not matter, because each destination byte is written once from a
            // distinct source byte.
            for (int i=uvItems-1; i>=0; i--) {
                final int yuv_v_index = ySIeze + i;
                final int nv21_v_index = yuvLastIndex - i;
                yuv420spBytes[yuv_v_index]=nv21bytes[nv21_v_index] ;
            }



        }
    }

    // 旋转180度：Y 倒序复制，U、V 平面各自倒序后交替存储为 UV
    public class YV12To420SP_180 implements SwapTo420p {
        @Override
        public void swapTo420p(byte[] yv12bytes, byte[] yuv420spBytes, int frameWidth, int frameHeight) {
            final int ySize = frameWidth * frameHeight;
            final int uvItems = ySize / 4;

            int yv12_y_lastIndex = ySize - 1;
            // YV12 keeps the V plane first and the U plane second.
            int yv12_v_lastIndex = ySize + uvItems - 1;
            int yv12_u_lastIndex = ySize + uvItems * 2 - 1;

            for (int i = 0; i < ySize; i++) {
                yuv420spBytes[i] = yv12bytes[yv12_y_lastIndex - i];
            }
            // Sample i of each plane comes from that plane's last sample minus i, written as U
            // then V at ySize+2i; for a 4x4 frame U is read from 23-i and V from 19-i.
            for (int i = 0; i < uvItems; i++) {
                final int yuvSP_uv_startIndex = ySize + i * 2;
                yuv420spBytes[yuvSP_uv_startIndex] = yv12bytes[yv12_u_lastIndex - i];
                yuv420spBytes[yuvSP_uv_startIndex + 1] = yv12bytes[yv12_v_lastIndex - i];
            }
        }
    }
}
