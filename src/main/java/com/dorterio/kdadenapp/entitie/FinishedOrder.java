package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one finished trip or request of a driver; it holds what an open one does.
 */
public class FinishedOrder extends OpenOrder {
}
