package com.norsavia.webfilter;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;

/** A handler of the pages the web filter checks, given to the filter through its public factory. */
@PublicAPI
public interface WebAccessHandler extends UrlFilterHandler {
}
