/*
 * Drags the view so the world point under the cursor at press time stays under the cursor,
 * ignoring events with the meta modifier down.
 */
package org.jalrara.svgv.display;

import java.awt.event.MouseEvent;

/**
 * Panning mode mouse handler.
 */
public class PanMouseHandler extends MouseHandler
{
	double pressedX, pressedY;
	
	public PanMouseHandler(Canvas canvas)
	{
		super(canvas);
	}

	public void mousePressed(MouseEvent event)
	{
		if (!event.isMetaDown())
		{
			pressedX = ((WorldMouseEvent)event).getWorldX();
			pressedY = ((WorldMouseEvent)event).getWorldY();
		}
	}
	public void mouseDragged(MouseEvent event)
	{
		if (!event.isMetaDown())
		{
			// pressedX is never updated, because after panning by this difference the cursor's
			// world coordinate equals the pressed point again.
			double deltaX = pressedX - ((WorldMouseEvent)event).getWorldX();
			double deltaY = pressedY - ((WorldMouseEvent)event).getWorldY();
			if (deltaX != 0.0 || deltaY != 0.0)
			{
				getCanvas().panRelative(deltaX, deltaY);
				getCanvas().draw();
			}
		}
	}

}
