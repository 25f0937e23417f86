// Stand-in for Fabric's Kit (no crash-report host here): a plain no-op.
package io.fabric.sdk.android;

/**
 * Not generic and declares no abstract methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
