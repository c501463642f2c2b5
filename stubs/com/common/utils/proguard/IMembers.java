// Stand-in for the engine SDK's ProGuard marker: types that implement it keep their member names.
// An empty marker interface.
package com.common.utils.proguard;

public interface IMembers {
}
