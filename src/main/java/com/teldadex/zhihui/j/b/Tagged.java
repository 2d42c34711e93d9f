package com.teldadex.zhihui.j.b;

/**
 * Empty interface with no methods; both loaders here implement it.
 */
public interface Tagged {
}
