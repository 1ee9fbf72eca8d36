package com.dorterio.kdadenapp.ApiHandler.Response;

/**
 * One finished request or booking of a user; the server sends it in the shape of an open one.
 */
public class FinishedRequestResponse extends OpenRequestResponse{

}
