/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.lt.zaobao.meta;

public abstract class DataItemBase {
}
