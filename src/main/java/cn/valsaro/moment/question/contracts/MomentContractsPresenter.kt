/*
 * Presenter for the contacts screen that keeps the view it is given.
 */
package cn.valsaro.moment.question.contracts

class MomentContractsPresenter(var view: MomentContractsContract.View) : MomentContractsContract.Presenter
