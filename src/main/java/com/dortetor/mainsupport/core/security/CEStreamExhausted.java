/*
 * An IOException subtype with no members of its own, so callers can throw and catch it as its own
 * type.
 */
package com.dortetor.mainsupport.core.security;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
