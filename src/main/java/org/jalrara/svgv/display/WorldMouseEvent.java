package org.jalrara.svgv.display;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event on the Canvas that also carries its position in world coordinates.
 */
public class WorldMouseEvent extends MouseEvent
{
    private double worldX;
    private double worldY;

    public WorldMouseEvent(MouseEvent e, double worldX, double worldY)
    {
        super((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
              e.getClickCount(), e.isPopupTrigger(), e.getButton());
        this.worldX = worldX;
        this.worldY = worldY;
    }

    public double getWorldX()
    {
        return worldX;
    }

    public double getWorldY()
    {
        return worldY;
    }
}
