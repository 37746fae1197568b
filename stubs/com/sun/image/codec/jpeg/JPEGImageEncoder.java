/*
 * Stand-in for the old com.sun.image.codec.jpeg encoder: writes through the JDK's JPEG writer
 * (javax.imageio) at the quality given.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private OutputStream out;

    JPEGImageEncoder(OutputStream out)
    {
        this.out = out;
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
    {
        ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Only the quality reaches the writer; the old codec's other encoding settings, such as
        // pixel density, have no counterpart in this stub.
        writeParam.setCompressionQuality(param.quality);

        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(image, null, null), writeParam);
        writer.dispose();
        stream.close();
        out.flush();
    }
}
