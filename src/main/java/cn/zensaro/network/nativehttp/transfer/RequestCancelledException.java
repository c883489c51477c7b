/*
 * A checked exception that carries no message or data of its own, only its type.
 */
package cn.zensaro.network.nativehttp.transfer;

public class RequestCancelledException extends Exception {
}
