package com.lantarex.viewersdk.mirrorlink;

/**
 * Flags describing why content attestation failed.
 */
public abstract class VNCContentAttestationFailure {
	/**
	 * Attestation failed because the feature is not implemented.
	 */
	public final static int ERROR_NOT_IMPLEMENTED = 1;

	/**
	 * Attestation failed because there is no session key.
	 */
	public final static int ERROR_NO_SESSION_KEY = 2;

	/**
	 * Attestation failed because of some other error.
	 */
	public final static int ERROR_OTHER = 4;

	/**
	 * Attestation failed because of an unknown failure type.
	 */
	public final static int ERROR_UNKNOWN = 8;

	/**
	 * Context information was not attested.
	 */
	public final static int CONTEXT_INFORMATION_NOT_ATTESTED = 524288;

	/**
	 * The framebuffer was not attested.
	 */
	public final static int FRAMEBUFFER_NOT_ATTESTED = 0x40000;

	/**
	 * NO RESPONSE
	 */
	public final static int NO_RESPONSE = 0x10000;

	/**
	 * NO SIGNATURE
	 */
	public final static int NO_SIGNATURE = 0x20000;

	/**
	 * PIXEL COUNT NOT ATTESTED
	 */
	public final static int PIXEL_COUNT_NOT_ATTESTED = 0x100000;

}
