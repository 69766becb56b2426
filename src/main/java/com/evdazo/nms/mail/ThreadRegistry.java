/*
 * Keeps a static table of threads by name; registering a name already in use keeps the first
 * thread until that name is unregistered.
 */
package com.evdazo.nms.mail;

import java.util.Hashtable;

public final class ThreadRegistry 
{
	private static Hashtable threads = new Hashtable();
	
	public static void unregister(String name)
	{
		if (threads.containsKey(name)) 
		{
			threads.remove(name);
		}
	}
	
	public static void register(Thread t)
	{
		if (!threads.containsKey(t.getName()))
		{
			threads.put(t.getName(), t);
		}
	}
}
