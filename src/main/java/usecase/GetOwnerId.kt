/*
 * Use case that takes no input and returns the owner id as an Int.
 */
package usecase

import com.weldaza.fma.core.domain.UseCase

interface GetOwnerId : UseCase<Unit, Int>
