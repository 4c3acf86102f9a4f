// Stand-in for de.gaffga.utils.Purchase (the in-app billing helper is not served by any
// repository). The stand-in never creates one: nothing is ever purchased.
package de.gaffga.utils;

public class Purchase {
}
