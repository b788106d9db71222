/*
 * Defines one exception type that wraps a required, non-null cause.
 */
package com.app.adTranquilityPro.app.domain

/**
 * Passing only the cause makes the message equal cause.toString().
 */
class CantRestartAppException(cause: Throwable): Exception(cause)
