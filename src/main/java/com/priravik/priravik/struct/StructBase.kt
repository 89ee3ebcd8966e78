/*
 * Open base class with no members, there only to be extended.
 */
package com.priravik.priravik.struct

open class StructBase
