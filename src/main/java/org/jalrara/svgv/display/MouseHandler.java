package org.jalrara.svgv.display;

import javax.swing.event.MouseInputAdapter;

/**
 * Base of the Canvas mouse handlers: a mouse and mouse-motion listener whose methods do nothing
 * until a handler overrides them.
 */
public abstract class MouseHandler extends MouseInputAdapter
{
	protected Canvas canvas;

	public MouseHandler(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public Canvas getCanvas()
	{
		return canvas;
	}
}
