// Stands in for MaterialDrawer's drawer item
package draweritems

interface DrawerItem<VH>
