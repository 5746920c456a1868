// The holder type two settings pieces keep a field of; nothing reads or sets more than the field.
package util

class Holder
