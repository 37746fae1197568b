/*
 * Stand-in for the old com.sun.image.codec.jpeg codec's encoding parameters: the quality alone,
 * from 0 to 1.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float quality = 0.75f;

    /**
     * The JDK's writer always uses baseline tables, so forceBaseline changes nothing.
     */
    public void setQuality(float quality, boolean forceBaseline)
    {
        this.quality = quality;
    }
}
