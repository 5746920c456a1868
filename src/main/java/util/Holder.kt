// The type of draleren's holder field, which is declared and never read or set.
package util

class Holder
