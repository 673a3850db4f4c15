/*
 * Class with no fields, constructors or methods of its own.
 */
package com.dortetor.support.ssoauth.domain;

public class WeiboStatus {
}
