/*
 * Declares command execution with the Runtime passed explicitly; failures surface as IOException.
 */
package cn.albevex.hookapi.base;

import java.io.IOException;

public interface IRuntimeApi {
    Process exec(Runtime runtime, String cmd) throws IOException;
}
