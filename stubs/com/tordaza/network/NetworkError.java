// Stands in for the failed-request error of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network;

public class NetworkError extends Exception {
}
