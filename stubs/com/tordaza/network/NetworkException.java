// Stands in for the exception a request's parameters may throw in the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network;

public class NetworkException extends Exception {
}
