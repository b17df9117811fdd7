/*
 * Declares one callback, onPostExecute, which receives a Response when some unit of work finishes.
 */
package com.beldevo.note.activities.common;

import com.beldevo.note.remote.Response;

/*****************************************************
 * 线程监听器
 *****************************************************/
public interface ThreadListener
{
	public void onPostExecute(Response response);
}
