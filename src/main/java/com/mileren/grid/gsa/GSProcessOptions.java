/*
 * Holds how one process type is started: the type and script flag are fixed at construction, while
 * the six argument arrays are set and read freely. Each setter stores the caller's array reference
 * as given, and each getter returns that same reference. A caller that changes an array after
 * setting it therefore also changes what later readers see.
 */
package com.mileren.grid.gsa;

/**
 * How a process type is started: its type, by script or not, and the argument lists that replace
 * (or are appended to) the ones GSProcess builds.
 */
public class GSProcessOptions {

    /**
     * GSM_LUS is a constant of its own rather than a combination of GSM and LUS, so a switch on
     * Type must handle it as a separate case.
     */
    public enum Type { GSC, GSM, LUS, GSM_LUS }

    private final Type type;
    private final boolean useScript;
    /**
     * Each of the six argument arrays stays null until its setter runs, so readers must treat null
     * as "not given".
     */
    private String[] scriptArguments;
    private String[] scriptAppendableArguments;
    private String[] vmInputArguments;
    private String[] vmAppendableInputArguments;
    private String[] vmArguments;
    private String[] vmAppendableArguments;

    public GSProcessOptions(Type type, boolean useScript) {
        this.type = type;
        this.useScript = useScript;
    }

    public Type getType() {
        return type;
    }

    public boolean isUseScript() {
        return useScript;
    }

    public String[] getScriptArguments() {
        return scriptArguments;
    }

    public void setScriptArguments(String[] scriptArguments) {
        this.scriptArguments = scriptArguments;
    }

    public String[] getScriptAppendableArguments() {
        return scriptAppendableArguments;
    }

    public void setScriptAppendableArguments(String[] scriptAppendableArguments) {
        this.scriptAppendableArguments = scriptAppendableArguments;
    }

    public String[] getVmInputArguments() {
        return vmInputArguments;
    }

    public void setVmInputArguments(String[] vmInputArguments) {
        this.vmInputArguments = vmInputArguments;
    }

    public String[] getVmAppendableInputArguments() {
        return vmAppendableInputArguments;
    }

    public void setVmAppendableInputArguments(String[] vmAppendableInputArguments) {
        this.vmAppendableInputArguments = vmAppendableInputArguments;
    }

    public String[] getVmArguments() {
        return vmArguments;
    }

    public void setVmArguments(String[] vmArguments) {
        this.vmArguments = vmArguments;
    }

    public String[] getVmAppendableArguments() {
        return vmAppendableArguments;
    }

    public void setVmAppendableArguments(String[] vmAppendableArguments) {
        this.vmAppendableArguments = vmAppendableArguments;
    }
}
