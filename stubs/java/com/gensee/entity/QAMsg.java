// Stand-in for the Gensee SDK (com.gensee.entity.QAMsg): an element of a callback's list; the app reads no member of it.
package com.gensee.entity;

public class QAMsg {
}
