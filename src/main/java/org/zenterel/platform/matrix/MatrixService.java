/*
 * Declares the matrix operations that each database-specific service implements: listing matrices,
 * reading one header and its cell rows, saving a matrix whole, and deleting one.
 */
package org.zenterel.platform.matrix;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface MatrixService {
	public DList getMatrixList(RequestObject ro) throws Exception;
	public DData getMatrixInfo(RequestObject ro) throws Exception;
	public DList getMatrixDataList(RequestObject ro) throws Exception;
	public void setMatrix(RequestObject ro, DList item) throws Exception;
	public void setMatrixDelete(RequestObject ro) throws Exception;
}
