package com.elbenix.Casinobase;

/**
 * Common base of the project's helper classes.
 */
public class CasinoProjectBase {
}
