/*
 * Stand-in for the old com.sun.image.codec.jpeg codec, which is gone from the JDK and which no
 * registry serves. Only what SvgToJpegConverter calls; the JDK's own JPEG writer does the work.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
    {
        return new JPEGImageEncoder(out);
    }

    public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
    {
        return new JPEGEncodeParam();
    }
}
