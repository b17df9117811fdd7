/*
 * Interface for turning raw response bytes, with their charset and content type, into a Response.
 */
package com.beldevo.note.remote.parser;

import com.beldevo.note.remote.Response;

public interface ResponseParser {

	public Response parse(byte[] data, String charset, String contentType);

}
