package org.jalrara.svgv.reader;

/**
 *	Abstraction of an element which can be defined
 *  by an "id" attribute, and referenced from the
 *  use element.
 */
public interface Definable 
{
	/**
	 * May return null; getDefinedElement skips definitions whose id is null.
	 */
	public String getId();
}
