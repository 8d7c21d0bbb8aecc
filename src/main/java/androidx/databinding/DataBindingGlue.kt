// Stand-in for what AGP's data-binding compiler generates: DataBindingUtil loads DataBinderMapperImpl.
package androidx.databinding

interface DataBindingComponent

class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(jp.tallevel.app.databinding.AppDataBinderMapper())
    }
}
