/*
 * Result type for subscription queries; it declares no methods for a result to arrive through.
 */
package com.ec.union.ecu.spg.intface;

public interface IECQuerySubsResultListener {
}
