package com.dorterio.kdadenapp.ApiHandler.Response;

/**
 * One finished trip or request of a driver; the server sends it in the shape of an open one.
 */
public class FinishedOrderResponse extends OpenOrderResponse{

}
