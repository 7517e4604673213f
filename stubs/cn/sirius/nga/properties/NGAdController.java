/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga.properties): common type of ad controllers,
 * no real ads. */
package cn.sirius.nga.properties;

public interface NGAdController {
}
