/*
 * Product entry for subscription queries; it carries no fields.
 */
package com.ec.union.ecu.spg.model;

public class EPProductInfo {
}
