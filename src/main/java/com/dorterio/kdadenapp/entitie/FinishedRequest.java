package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one finished request or booking of a user; it holds what an open one does.
 */
public class FinishedRequest extends OpenRequest {
}
