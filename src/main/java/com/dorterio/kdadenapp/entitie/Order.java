package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one open request listed on the home screen, found by the same search as
 * OtherSearch.
 */
public class Order extends OtherSearch {
}
