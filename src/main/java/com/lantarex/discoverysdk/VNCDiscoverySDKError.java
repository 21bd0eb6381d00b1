package com.lantarex.discoverysdk;

/**
 * Error codes carried in VNCDiscoverySDKException.errorCode.
 */
public class VNCDiscoverySDKError {
        /**
         * No error.  Should never be returned, but is available for completeness.
         */
        public static final int NONE = 0;
        /**
         * An invalid parameter was passed to the library.
         */
        public static final int INVALID_PARAMETER        = 1;
        /**
         * The library has not been loaded.
         */
        public static final int LIBRARY_NOT_LOADED       = 2;
        /**
         * Insufficient memory to continue execution of the called VNCDiscoverySDk function.
         */
        public static final int OUT_OF_MEMORY            = 3;
        /**
         * Resource wasn't found.
         */
        public static final int NOT_FOUND                = 4;
        /**
         * Unexpected lifecycle event.
         */
        public static final int BAD_EVENT                = 5;
        /**
         * The discoverer could not be loaded.
         */
        public static final int DISCOVERER_NOT_LOADED    = 6;
        /**
         * The SDK has been destroyed, or not initialized, make sure VNCDiscoverySDK::InitSDk was called with the correct parameter.
         */
        public static final int NOT_INITIALIZED          = 7;
        /**
         * The operation is still in progress.
         */
        public static final int STOPPING                 = 8;
        /**
         * The operation is not supported by the SDK implementation.
         */
        public static final int NOT_SUPPORTED            = 9;
        /**
         * The resource that has been requested for creation already exists.
         */
        public static final int ALREADY_EXISTS           = 10;
        /**
         * Access to the resource was denied.
         */
        public static final int ACCESS_DENIED            = 11;
        /**
         * Unable to initialize the SDK due to unexpected error.
         */
        public static final int UNABLE_TO_INITIALIZE     = 12;
        /**
         * Request responds with canceled error.
         */
        public static final int CANCELLED                = 13;
        /**
         * Operation timed out.
         */
        public static final int TIMED_OUT                = 14;
        /**
         * Request has failed.
         */
        public static final int FAILED                   = 15;
        /**
         * Reserved for vendors.
         */
        public static final int VENDOR                   = 65536;
    }
