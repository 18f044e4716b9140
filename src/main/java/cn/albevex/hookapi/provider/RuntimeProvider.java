/*
 * Runs a command string through the given Runtime and returns the started Process; IOException
 * propagates.
 */
package cn.albevex.hookapi.provider;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IRuntimeApi;

import java.io.IOException;

public class RuntimeProvider implements IRuntimeApi, ExcludeWeave {
    @Override
    public Process exec(Runtime runtime, String cmd) throws IOException {
        return runtime.exec(cmd);
    }
}
