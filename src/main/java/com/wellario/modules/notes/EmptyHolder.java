/*
 * Package-private class with no fields or methods.
 */
package com.wellario.modules.notes;

class EmptyHolder {
	
}
