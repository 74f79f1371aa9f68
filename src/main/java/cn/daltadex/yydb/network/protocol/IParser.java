/*
 * Turns the result text of a response header into a typed value.
 */
package cn.daltadex.yydb.network.protocol;

public interface IParser<T> {
    T parseFrom(String result);
}
